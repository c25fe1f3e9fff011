// Stand-in for the host IDE's Project, which the probe only names.
package oracle.ide.model;

public interface Project {
}
