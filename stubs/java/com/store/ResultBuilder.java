package com.store;

/** A stand-in for the location SDK's builder that a LocationResult is made from (LocationResult reads nothing of it). */
public class ResultBuilder {
}
