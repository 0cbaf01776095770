/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): a refusal, with why.
 */
package dji.common.error;

public class DJIError {
    private final String description;

    public DJIError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
