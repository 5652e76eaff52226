package unnamed;

/** Something that can give the activity context of its host. */
public interface ContextHost {
    ActivityContext getActivityContext();
}
