/*
 * Value pair of an id and an int state, compared on both fields, hashed as the id hash times 31
 * plus a hash of the state, and printed with the state as a name.
 */
package unnamed;

public final class IdAndState {
    public String id;
    public int state;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdAndState)) {
            return false;
        }
        IdAndState idAndState = (IdAndState) obj;
        if (!Checks.areEqual(this.id, idAndState.id)) {
            return false;
        }
        return this.state == idAndState.state;
    }

    public final int hashCode() {
        // The id is dereferenced directly, so hashCode requires a non-null id.
        int hashCode = this.id.hashCode() * 31;
        int i = this.state;
        return SharedHelpers.stateHash(i) + hashCode;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("IdAndState(id=");
        sb.append(this.id);
        sb.append(", state=");
        int i = this.state;
        // States 1 to 6 map to ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED and CANCELLED; any
        // other value prints as null, so 7 gives state=null.
        sb.append(i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? "null" : "CANCELLED" : "BLOCKED" : "FAILED" : "SUCCEEDED" : "RUNNING" : "ENQUEUED");
        sb.append(')');
        return sb.toString();
    }
}
