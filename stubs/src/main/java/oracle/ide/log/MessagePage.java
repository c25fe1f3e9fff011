// Stand-in for the host IDE's MessagePage, which the probe only names.
package oracle.ide.log;

public interface MessagePage {
}
