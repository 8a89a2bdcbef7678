// Stand-in for Minecraft 1.20.1's Screen: a titled screen that closes back to the game and shows itself as text.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Screen {
    public final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public void onClose() {
        Minecraft.m_91087_().setScreen(null);
    }

    /**
     * Not in Minecraft's Screen; gives only the title.
     */
    public String text() {
        return this.title.getString();
    }
}
