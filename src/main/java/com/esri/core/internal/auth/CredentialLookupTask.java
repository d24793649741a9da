/*
 * Background job, queued by CredentialCache.submitLookup, that resolves one layer's credential
 * through the owning cache's getOrCreateCredential; getCredential waits on the result of its
 * future.
 */
package com.esri.core.internal.auth;

import java.util.concurrent.Callable;

import com.esri.core.portal.Portal;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.security.UserCredentials;

class CredentialLookupTask implements Callable<UserCredentials>{
  final CredentialCache owner;
  final Portal request;
  final WebMapLayer descriptor;
  
  CredentialLookupTask(CredentialCache owner, Portal core, WebMapLayer layer) {
    this.owner = owner;
    this.request = core;
    this.descriptor = layer;
  }
  
  @Override
  public UserCredentials call() throws Exception {
    return lookupCredential();
  }
  
  public UserCredentials lookupCredential() throws Exception {
    return owner.getOrCreateCredential(request, descriptor.getUrl());
  }
}
