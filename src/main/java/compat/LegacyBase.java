/*
 * Final subclass of Base that adds no members and cannot itself be extended.
 */
package compat;

import base.Base;

public final class LegacyBase extends Base {
}
