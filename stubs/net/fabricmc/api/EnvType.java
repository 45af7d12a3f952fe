// Stand-in for Fabric's EnvType (net.fabricmc.api), which no registry here serves: physical client or dedicated server.
package net.fabricmc.api;

public enum EnvType {
  CLIENT, SERVER
}
