/*
 * Sets up and starts a task the first time isRunning is polled, and adds itself to the container's
 * list of updatables. Each later poll reports whether the task is still active. Once it is not,
 * cleanup runs and the object removes itself from the list. update forwards events to the task.
 */
import java.util.Vector;

final class RefreshTask implements Updatable {

    private boolean initialized;

    public final boolean isRunning() {
        // On the first call the task is set up and registered with the container.
        if (!initialized) {
            ((Task) null).setup(null, null);
            ((Task) null).start();
            // Set before registering, so the setup and registration happen only on the first poll.
            initialized = true;
            // Creates the updatables list if there is none yet, so that addElement has a list to
            // add to.
            if (Container.getUpdatables(null) == null) {
                Container.setUpdatables(null, new Vector());
            }
            Container.getUpdatables(null).addElement(this);
        }
        boolean running = ((Task) null).isActive();
        if (!running) {
            cleanup();
            Container.getUpdatables(null).removeElement(this);
        }
        return running;
    }

    public final void cleanup() {
        ((BaseScreen) null).deregister(this);
        ((Controller) null).setContainer((Container) null);
        ((Container) null).setControllers((Controller) null, (Controller) null);
        ((Task) null).stop();
        ((BaseScreen) null).refresh();
    }

    public final void update(Event event) {
        ((Task) null).handleEvent(event);
    }
}
