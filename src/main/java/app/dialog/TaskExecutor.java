package app.dialog;

/** A task's kind and the object it works for. */
public class TaskExecutor {
    public final int kind;
    public final Object owner;

    /**
     * Kind and owner are fixed for the object's lifetime.
     */
    public TaskExecutor(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
