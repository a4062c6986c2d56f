/*
 * Holds three strings fixed at construction; any of them may be null.
 */
package app.cloud;

/**
 * 保存三个字符串的简单容器。
 *
 */
public final class StringTriple {

    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
