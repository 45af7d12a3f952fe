// Stand-in for Minecraft's Level (net.minecraft.world.level), which no registry here serves: one side's world with its
// players and game time; every sound played is kept, so a run can read it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class Level {
  public record PlayedSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
  }

  private final boolean clientSide;
  private final MinecraftServer server;
  private final List<Player> players = new ArrayList<>();
  private final List<PlayedSound> playedSounds = new ArrayList<>();
  private long gameTime;

  public Level(boolean clientSide, MinecraftServer server) {
    this.clientSide = clientSide;
    this.server = server;
  }

  public boolean isClientSide() {
    return clientSide;
  }

  /** Null on the client side. */
  public MinecraftServer getServer() {
    return server;
  }

  public List<Player> players() {
    return players;
  }

  public Player getPlayerByUUID(UUID uuid) {
    for (Player player : players) {
      if (player.getUUID().equals(uuid)) {
        return player;
      }
    }
    return null;
  }

  public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    playedSounds.add(new PlayedSound(except, pos, sound, source, volume, pitch));
  }

  public List<PlayedSound> playedSounds() {
    return playedSounds;
  }

  public long getGameTime() {
    return gameTime;
  }

  public void tickTime() {
    gameTime++;
  }
}
