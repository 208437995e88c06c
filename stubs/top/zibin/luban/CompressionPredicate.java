/* Replacement for Luban (not served): decides which pictures are compressed. */
package top.zibin.luban;

public interface CompressionPredicate {
	boolean apply(String path);
}
