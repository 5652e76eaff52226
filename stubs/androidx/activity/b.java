// Stand-in for an AndroidX activity callback (androidx.activity.b) that a posted task runs.
package androidx.activity;

public interface b {
    void b();
}
