// Stand-in: library base class named by the unreachable fragment compat/LegacyBase.
package base;

public class Base {
}
