/*
 * Hosts the event-creation fragment and acts as its listener. The user and starting date come from
 * the launch extras, or from saved state after recreation, and are passed on to the fragment. A
 * restored fragment is fetched back rather than built again. Category picks go to a selector
 * screen, and the result comes back here and is forwarded to the fragment.
 */
package com.prinefen.app.ui.eventCreate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity
import com.prinefen.app.ui.categorySelector.CategorySelectorActivity
import java.util.Date

class EventCreateActivity  : ProtectedBaseActivity(), EventCreate.Listener {
  /**
   * Request code for the category selector; onActivityResult handles only results that carry it.
   */
  private val INTENT_CATEGORY = 100

  private val toolbar: Toolbar by lazy {
    findViewById<Toolbar>(R.id.toolbar)
  }

  private lateinit var user: User
  private lateinit var startingDate: Date
  private lateinit var fragment: EventCreateFragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_basic_container_no_shadow)

    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.title = ""
    supportActionBar?.elevation = 0f
    toolbar.translationZ = 0.1f

    if (savedInstanceState != null) {
      user = savedInstanceState.getParcelable(ARG_USER)!!
      startingDate = savedInstanceState.getSerializable(ARG_STARTING_DATE) as Date
      // The fragment manager already holds the fragment after recreation, so it is fetched under
      // the key written in onSaveInstanceState instead of being built again.
      fragment = supportFragmentManager.getFragment(savedInstanceState, "EventCreateFragment") as EventCreateFragment
    } else {
      user = intent.getParcelableExtra<User>(ARG_USER)!!
      startingDate = intent.getSerializableExtra(ARG_STARTING_DATE) as Date
      fragment = EventCreateFragment.newInstance(user, startingDate)
    }

    // A restored fragment is already added, so only a freshly built one is committed; adding it a
    // second time would duplicate it.
    if (!fragment.isAdded) {
      supportFragmentManager
        .beginTransaction()
        .add(R.id.content_frame, fragment, "EventCreateFragment")
        .commit()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // putFragment needs a fragment that the manager holds, hence the isAdded check.
    if (fragment.isAdded) {
      supportFragmentManager.putFragment(outState, "EventCreateFragment", fragment)
    }

    outState.putParcelable(ARG_USER, user)
    outState.putSerializable(ARG_STARTING_DATE, startingDate)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == INTENT_CATEGORY &&
        resultCode == Activity.RESULT_OK &&
        data != null) {

      val category = data.getParcelableExtra<Category>("prinefen-category-selected")

      // The fragment is found by tag and cast safely, so if it is missing or is not a view, the
      // result is dropped.
      val fragment = supportFragmentManager.findFragmentByTag("EventCreateFragment")
      val view = fragment as? EventCreate.View

      if (category != null && view != null) {
        view.setCategory(category)
      }
    }
  }

  override fun categorySelector(category: Category?) {
    val intent = CategorySelectorActivity.newIntent(user, this)
    startActivityForResult(intent, INTENT_CATEGORY)
  }

  /**
   * Runs once the fragment reaches the Saved state; closing the activity ends the flow.
   */
  override fun saved() {
    finish()
  }

  companion object {
    const val ARG_USER = "prinefen-user"
    const val ARG_STARTING_DATE = "prinefen-starting-date"

    fun newIntent(user: User, startingDate: Date, context: Context): Intent {
      val intent = Intent(context, EventCreateActivity::class.java)
      intent.putExtra(ARG_USER, user)
      intent.putExtra(ARG_STARTING_DATE, startingDate)
      return intent
    }
  }
}
