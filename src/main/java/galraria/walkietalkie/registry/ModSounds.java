/*
 * Registers the mod's five sound events under the walkietalkie namespace. Each one is a
 * variable-range event, so its audible distance scales with the volume given when it is played.
 */
package galraria.walkietalkie.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Entries only reach the sound registry once register has been called with the mod event bus.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "walkietalkie");

    /**
     * The function form of register passes the full id, such as walkietalkie:ptt_on, to
     * createVariableRangeEvent.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PTT_ON = SOUND_EVENTS.register("ptt_on", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> PTT_OFF = SOUND_EVENTS.register("ptt_off", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> POWER_ON = SOUND_EVENTS.register("power_on", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> POWER_OFF = SOUND_EVENTS.register("power_off", SoundEvent::createVariableRangeEvent);
    /**
     * STATIC is not played by the relay plugin in this document.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> STATIC = SOUND_EVENTS.register("static", SoundEvent::createVariableRangeEvent);

    /**
     * This must be called during mod construction, before any of these holders is resolved with
     * get.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
