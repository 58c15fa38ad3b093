/*
 * Fetches the user's categories at sign-in, passing true as the second argument. It calls
 * completion once for each of the three callback outcomes, so the driver's count of finished
 * engines is never short.
 */
package com.prinefen.app.data.source.auth.additionalAuthServices.engines

import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.source.api.CategoryDataSource
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceEngine
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User

class AuthCategoriesEngine(override val user: User, private val categoriesRepository: CategoryRepository = CategoryRepository()): AuthServiceEngine {
    override fun load(completion: () -> Unit) {
        categoriesRepository.getCategories(user.id, true, object: CategoryDataSource.FetchCategoriesCallback {
            override fun onCategoriesLoaded(categories: List<Category>) {
                completion()
            }

            // A server error or missing data still completes. The loaded list is not used here.
            override fun onServerError(e: Throwable) {
                completion()
            }

            override fun onDataNotAvailable(message: String?) {
                completion()
            }
        })
    }
}
