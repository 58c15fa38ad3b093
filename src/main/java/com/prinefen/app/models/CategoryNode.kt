/*
 * Wraps a category together with the chain of ancestors above it and the flattened nodes below it,
 * and builds coloured, styled titles for showing it in a list. Each title starts with a bullet in
 * the category's colour, or in the iconShade resource colour when the category has none. The path
 * titles put each ancestor first, drawn at half opacity. The node is parcelable: writeToParcel
 * writes the category, the parent path and the children in that order, and the Parcel constructor
 * reads them back in the same order.
 */
package com.prinefen.app.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.extensions.spannable

data class CategoryNode(val category: Category, val parentPath: List<Category>?, val children: List<CategoryNode>?) : Parcelable {

	/**
	 * Ancestor titles with at least this many characters are cut to this length in fullPathTitle,
	 * so "Groceries" becomes "Gro".
	 */
	private val prefixTruncationCutoff: Int = 3

	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one order without the
	 * other mixes up the fields.
	 */
	constructor(source: Parcel) : this(
			source.readParcelable<Category>(Category::class.java.classLoader) as Category,
			ArrayList<Category>().apply { source.readList(this, Category::class.java.classLoader) },
			ArrayList<CategoryNode>().apply { source.readList(this, CategoryNode::class.java.classLoader) }
	)

	/**
	 * Reads the fallback colour through the application singleton, so the app instance must exist
	 * before this is read.
	 */
	val color: Int get() {
		val color = this.category.colourLitteral()

		if (color != null) {
			return color
		} else {
			return ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.iconShade)
		}
	}

	val title: SpannableStringBuilder get() {
		return spannable {
			color(color) { +"● " }
			+this@CategoryNode.category.title
		}.toCharSequence()
	}

	/**
	 * Puts each ancestor on its own line, and the indent grows by two spaces per level; for the
	 * path [A, B] and title X the result is "● A\n   › ● B\n     › ● X".
	 */
	val fullPathHeaderTitle: SpannableStringBuilder get() {
		val path = this.parentPath

		if (path != null) {
			val sb = SpannableStringBuilder()
			var indent = ""

			path.forEach {
				// Uses the same fallback colour rule as color, here applied to the ancestor.
				val color = it.colourLitteral() ?: ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.iconShade)

				sb.append(spannable {
					// An alpha of 127 out of 255 draws the ancestor bullets and text at about half
					// opacity, so the node's own title stands out.
					color(ColorUtils.setAlphaComponent(color, 127)) { +"● " }
				}.toCharSequence())

				indent += "  "

				val textColor = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.text)

				sb.append(spannable {
					color(ColorUtils.setAlphaComponent(textColor, 127)) { +("${it.title}\n${indent} › ")}
				}.toCharSequence())
			}

			// The node's own title keeps full opacity and its own bullet.
			sb.append(this.title)

			return sb
		} else {
			// Root nodes have no parent path, so they show only their title.
			return this.title
		}
	}

	/**
	 * Single-line version of the path; for the path [Groceries, Fruit] and title X it gives "● Gro
	 * › ● Fru › ● X", while a short title such as "TV" stays whole.
	 */
	val fullPathTitle: SpannableStringBuilder get() {
		val path = this.parentPath

		if (path != null) {
			val sb = SpannableStringBuilder()

			path.forEach {
				val color = it.colourLitteral() ?: ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.iconShade)

				sb.append(spannable {
					color(ColorUtils.setAlphaComponent(color, 127)) { +"● " }
				}.toCharSequence())

				// Prefix truncation
				var prefix: String = it.title
				val chars = it.title.toCharArray()

				if (chars.size >= this.prefixTruncationCutoff) {
					prefix = it.title.substring(startIndex = 0, endIndex = this.prefixTruncationCutoff)
				}

				val textColor = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.text)

				sb.append(spannable {
					color(ColorUtils.setAlphaComponent(textColor, 127)) { +"$prefix › " }
				}.toCharSequence())
			}

			sb.append(this.title)

			return sb
		} else {
			return this.title
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Ignores flags; the field order here must match the Parcel constructor.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeParcelable(category, 0)
		writeList(parentPath)
		writeList(children)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CategoryNode> = object : Parcelable.Creator<CategoryNode> {
			override fun createFromParcel(source: Parcel): CategoryNode = CategoryNode(source)

			override fun newArray(size: Int): Array<CategoryNode?> = arrayOfNulls(size)
		}
	}
}
