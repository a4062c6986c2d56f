/*
 * Immutable pair of a name and a value string.
 */
package app.cloud;

/**
 * name和value对
 */
public final class NameValue {
	/**
	 * 名称
	 */
	public final String name;

	/**
	 * 值
	 */
	public final String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
