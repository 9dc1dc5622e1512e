/*
 * A single callback whose implementers must cast the untyped data themselves.
 */
package tj.zar.java.patterns.common;

public interface Command {

	public void execute(Object data);
}
