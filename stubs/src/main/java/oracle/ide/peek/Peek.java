// Stand-in for the host IDE's Peek, which the probe only names.
package oracle.ide.peek;

public interface Peek {
}
