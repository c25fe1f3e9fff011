// Stand-in for the host IDE's MethodDescriptor, which the probe only names.
package oracle.ide.debugger.plugin.breakpoint;

public interface MethodDescriptor {
}
