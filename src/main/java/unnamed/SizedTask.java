/*
 * Base for a unit of work that carries a fixed width and height, and whose subclasses each define
 * how it is carried out against a SizedTaskTarget.
 */
package unnamed;

/**
 * 带有宽高的任务。
 */
public abstract class SizedTask {
    /**
     * 宽度。
     */
    public final int width;

    /**
     * 高度。
     */
    public final int height;

    public SizedTask(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void process(SizedTaskTarget target);
}
