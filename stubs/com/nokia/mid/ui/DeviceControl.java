/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The backlight is part
 * of the phone, so setLights does nothing here.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
  public static void setLights(int num, int level)
  {
  }
}
