// Stand-in for VinConfig's VinConfigClientApi: registers a definition's screen as the mod's Config button and opens it.
package com.eldedor.vinconfig.client;

import com.eldedor.vinconfig.api.VinConfigDefinition;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoader;

public final class VinConfigClientApi {
    private VinConfigClientApi() {
    }

    public static void registerConfigScreen(VinConfigDefinition definition) {
        ModLoader.CONFIG_SCREENS.put(definition.id(),
                new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> open(parent, definition)));
    }

    public static Screen open(Screen parent, VinConfigDefinition definition) {
        return new VinConfigScreen(parent, definition);
    }
}
