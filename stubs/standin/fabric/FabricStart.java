// Stand-in for launching the game with the Fabric loader, which no registry here serves: loads the mod into a client
// with its server and one player, runs some ticks, prints what was registered and the config in force, and exits.
package standin.fabric;

import galraria.walkietalkie.common.config.WalkieConfigHolder;

import java.nio.file.Path;

public final class FabricStart {
  private FabricStart() {
  }

  public static void main(String[] args) {
    Path runDir = Path.of(args.length > 0 ? args[0] : "run/fabric").toAbsolutePath();
    FabricGame game = FabricGame.startClient(runDir, "voicechat");
    game.join("Player", 0, 64, 0);
    game.tick(40);
    System.out.print(game.registrations());
    System.out.println("config " + runDir.resolve("config/walkietalkie-common.toml") + ": " + WalkieConfigHolder.get());
    game.stop();
    System.exit(0);
  }
}
