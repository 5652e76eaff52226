package unnamed;

/** The continuation a suspended channel operation resumes; only passed through here. */
public interface ResumeHandle {
}
