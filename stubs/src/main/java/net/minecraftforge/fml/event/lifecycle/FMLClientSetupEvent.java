// Stand-in for Forge 47's FMLClientSetupEvent: collects the work a mod defers to the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

public class FMLClientSetupEvent {
    private final List<Runnable> work;

    public FMLClientSetupEvent(List<Runnable> work) {
        this.work = work;
    }

    /**
     * This returns nothing, unlike Forge's enqueueWork, which returns a CompletableFuture.
     */
    public void enqueueWork(Runnable runnable) {
        this.work.add(runnable);
    }
}
