package com.store;

import org.json.JSONObject;

public class PoiInfo
{
  private String name = "";
  private double latitude = 0.0D;
  private double longitude = 0.0D;
  private float accuracy = 0.0F;
  private float bearing = 0.0F;
  private float speed = 0.0F;
  private long time = 0L;

  private String status = "new";
  private String poiId = "";
  private String cityCode = "";
  private String adCode = "";

  private String city = "";
  private String province = "";
  private String street = "";
  private String district = "";
  private String road = "";
  private String address = "";
  private String streetNumber = "";

  private String title = "";
  private String subtitle = "";

  private JSONObject extras = null;

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getSubtitle()
  {
    return this.subtitle;
  }

  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public double getLatitude()
  {
    return this.latitude;
  }

  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  public double getLongitude()
  {
    return this.longitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }

  public float getAccuracy()
  {
    return this.accuracy;
  }

  public void setAccuracy(float accuracy)
  {
    this.accuracy = accuracy;
  }

  public long getTime()
  {
    return this.time;
  }

  public void setTime(long time)
  {
    this.time = time;
  }

  public String getStatus()
  {
    return this.status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public String getPoiId()
  {
    return this.poiId;
  }

  public void setPoiId(String poiId)
  {
    this.poiId = poiId;
  }

  public String getCityCode()
  {
    return this.cityCode;
  }

  public void setCityCode(String cityCode)
  {
    this.cityCode = cityCode;
  }

  public String getAdCode()
  {
    return this.adCode;
  }

  public void setAdCode(String adCode)
  {
    this.adCode = adCode;
  }

  public String getCity()
  {
    return this.city;
  }

  public void setCity(String city)
  {
    this.city = city;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public void setStreet(String street) {
    this.street = street;
  }
  public void setDistrict(String district) {
    this.district = district;
  }

  public JSONObject getExtras() {
    return this.extras;
  }

  public void setRoad(String road) {
    this.road = road;
  }
  public void setAddress(String address) {
    this.address = address;
  }
  public void setStreetNumber(String streetNumber) {
    this.streetNumber = streetNumber;
  }

  public void setExtras(JSONObject extras)
  {
    this.extras = extras;
  }
}
