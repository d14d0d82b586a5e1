/*
 * Declares a public class with no members.
 */
package kr.evdanex.cyk.bob2;

public class GIS_SHPLoad {
}
