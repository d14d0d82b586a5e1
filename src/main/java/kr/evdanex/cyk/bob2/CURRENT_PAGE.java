/*
 * Names the nine pages; ListViewAdapter switches on the value held in MainActivity's current_page.
 */
package kr.evdanex.cyk.bob2;

enum CURRENT_PAGE{
	PAGE1,
	PAGE2,
	PAGE3,
	PAGE4,
	PAGE5,
	PAGE6,
	PAGE7,
	PAGE8,
	PAGE9,
}
