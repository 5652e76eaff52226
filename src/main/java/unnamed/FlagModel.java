package unnamed;

/**
 * A model carrying one flag.
 */
public class FlagModel extends Model {
    public final boolean flag;

    public FlagModel(boolean flag) {
        this.flag = flag;
    }
}
