/*
 * Holds one solver variable's fixed kind and its mutable computed value; reset sets the value to
 * zero and keeps the kind.
 */
package solver;

/** A variable of the layout solver: its kind (1 unrestricted) and its computed value. */
public class SolverVariable {

    public final int kind;
    public float computedValue;

    public SolverVariable(int kind) {
        this.kind = kind;
    }

    /** Clears the computed value so the variable can be solved again. */
    public void reset() {
        this.computedValue = 0;
    }
}
