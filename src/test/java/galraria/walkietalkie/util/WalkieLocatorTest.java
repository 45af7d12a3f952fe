package galraria.walkietalkie.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import galraria.walkietalkie.TestMod;
import galraria.walkietalkie.common.platform.AccessoryBridge;
import galraria.walkietalkie.common.platform.PlatformServices;
import galraria.walkietalkie.component.PlaylistData;
import galraria.walkietalkie.component.RadioPresetData;
import galraria.walkietalkie.component.WalkieTalkieData;
import galraria.walkietalkie.registry.ModDataComponents;
import galraria.walkietalkie.registry.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WalkieLocatorTest {
    private final ServerPlayer player = new ServerPlayer(new Level(false, new MinecraftServer()), UUID.randomUUID(), "Alex");

    @BeforeAll
    static void load() {
        TestMod.load();
    }

    private final AccessoryBridge installed = PlatformServices.accessoryBridge();

    @AfterEach
    void restoreAccessories() {
        PlatformServices.setAccessoryBridge(installed);
    }

    private ItemStack walkie() {
        return new ItemStack(ModItems.WALKIE_TALKIE.get());
    }

    @Test
    void handsComeFirstThenAccessoriesThenInventory() {
        ItemStack inInventory = walkie();
        ItemStack worn = walkie();
        ItemStack inOffHand = walkie();
        player.getInventory().setItem(5, inInventory);
        player.getInventory().setItem(0, new ItemStack(ModItems.BATTERY.get()));
        PlatformServices.setAccessoryBridge(p -> List.of(worn));

        player.setItemInHand(InteractionHand.OFF_HAND, inOffHand);
        assertSame(inOffHand, WalkieLocator.findPrimaryWalkie(player));
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        assertSame(worn, WalkieLocator.findPrimaryWalkie(player));
        PlatformServices.setAccessoryBridge(p -> List.of());
        assertSame(inInventory, WalkieLocator.findPrimaryWalkie(player));
        player.getInventory().setItem(5, ItemStack.EMPTY);
        assertTrue(WalkieLocator.findPrimaryWalkie(player).isEmpty());
    }

    @Test
    void allWalkiesListsInventoryThenAccessoriesAndFillsMissingComponents() {
        ItemStack worn = walkie();
        ItemStack inOffHand = walkie();
        ItemStack inSlot = walkie();
        PlaylistData playlist = new PlaylistData(List.of(), "http://radio", false);
        inSlot.set(ModDataComponents.PLAYLIST_DATA.get(), playlist);
        player.getInventory().setItem(Inventory.OFFHAND_SLOT, inOffHand);
        player.getInventory().setItem(20, inSlot);
        PlatformServices.setAccessoryBridge(p -> List.of(worn, "not a stack"));

        List<ItemStack> all = WalkieLocator.getAllWalkies(player);

        assertEquals(3, all.size());
        assertSame(inSlot, all.get(0));
        assertSame(inOffHand, all.get(1));
        assertSame(worn, all.get(2));
        assertEquals(WalkieTalkieData.DEFAULT, inSlot.get(ModDataComponents.WALKIE_TALKIE_DATA.get()));
        assertSame(playlist, inSlot.get(ModDataComponents.PLAYLIST_DATA.get()));
        assertEquals(RadioPresetData.EMPTY, worn.get(ModDataComponents.RADIO_PRESET_DATA.get()));
    }
}
