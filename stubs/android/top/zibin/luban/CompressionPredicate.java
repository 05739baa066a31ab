// Stand-in for Luban's per-file filter (top.zibin.luban is not served): apply(path) returns false
// for a file that must be left uncompressed.
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
