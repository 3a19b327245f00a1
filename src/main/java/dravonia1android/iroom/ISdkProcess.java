package dravonia1android.iroom;

/**
 * Callbacks of the room kernel: the kernel's request to run its queued tasks.
 */
public interface ISdkProcess {
    void onNewTaskEvent();
}
