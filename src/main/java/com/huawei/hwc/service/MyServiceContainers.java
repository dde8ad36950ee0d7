/*
 * Declares eighteen empty nested subclasses of PluginContainerService, ServiceContainer21 through
 * ServiceContainer38. They add no code, so each behaves exactly like the base class. Being
 * distinct classes, each can be declared and started as its own Android service component.
 */
package com.huawei.hwc.service;

import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerService;

/**
 * The outer class has no members of its own and serves only as a namespace for the containers.
 */
public class MyServiceContainers {
  /**
   * Numbering starts at 21. Adding a container means adding another nested class here and, as with
   * any Android service, its own manifest entry.
   */
  public static class ServiceContainer21 extends PluginContainerService {
  }
  public static class ServiceContainer22 extends PluginContainerService {
  }
  public static class ServiceContainer23 extends PluginContainerService {
  }
  public static class ServiceContainer24 extends PluginContainerService {
  }
  public static class ServiceContainer25 extends PluginContainerService {
  }
  public static class ServiceContainer26 extends PluginContainerService {
  }
  public static class ServiceContainer27 extends PluginContainerService {
  }
  public static class ServiceContainer28 extends PluginContainerService {
  }
  public static class ServiceContainer29 extends PluginContainerService {
  }
  public static class ServiceContainer30 extends PluginContainerService {
  }
  public static class ServiceContainer31 extends PluginContainerService {
  }
  public static class ServiceContainer32 extends PluginContainerService {
  }
  public static class ServiceContainer33 extends PluginContainerService {
  }
  public static class ServiceContainer34 extends PluginContainerService {
  }
  public static class ServiceContainer35 extends PluginContainerService {
  }
  public static class ServiceContainer36 extends PluginContainerService {
  }
  public static class ServiceContainer37 extends PluginContainerService {
  }
  public static class ServiceContainer38 extends PluginContainerService {
  }
}
