/*
 * A list item that also heads a section and carries its title.
 */
package com.prinefen.app.adapters

interface SectionItem : ListItem {
	val sectionTitle: String
}
