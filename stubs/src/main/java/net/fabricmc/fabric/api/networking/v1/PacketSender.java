// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to a client (nothing to send in the stand-in). */
public interface PacketSender {}
