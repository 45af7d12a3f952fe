package galraria.walkietalkie;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Constructs the mod once per test run and fills the registries, as loading does. */
public final class TestMod {
    static {
        IEventBus bus = BusBuilder.builder().build();
        new Walkietalkie(bus, new ModContainer(Walkietalkie.MODID, bus));
        BuiltInRegistries.ALL.forEach(registry -> bus.post(new RegisterEvent(registry.key())));
    }

    private TestMod() {
    }

    public static void load() {
    }
}
