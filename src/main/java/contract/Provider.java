/*
 * Contract for an object that provides a text label through getLabel and acts on a Target passed
 * to apply.
 */
package contract;

import target.Target;

public interface Provider {

    String getLabel();

    void apply(Target input);
}
