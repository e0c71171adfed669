/*
 * Builds and holds the ordered controllers for a composite ad's creatives. The first controller is
 * the main creative and the rest are secondary. Before build and after destroy, every accessor
 * returns null or an empty list. Lookups use getOrNull, so an out-of-range index yields null
 * instead of throwing.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render

import android.content.Context
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdCreativeModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdType
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable

/**
 * Contains list of creative controllers
 */
internal class CompositeAdCreativeControllerList : Destroyable {

    /**
     * List of creative controllers
     */
    private var controllers = emptyList<CompositeAdCreativeController>()

    fun build(
        context: Context,
        ad: CompositeAdModel,
        interactor: CompositeAdCreativeInteractor
    ) {
        // Order follows ad.creatives, so index 0 is the first creative in the model.
        controllers = ad.creatives.map { creative ->
            creativeToController(context, creative, interactor)
        }
    }

    /**
     * Main ad is creative at 0
     */
    fun mainCreative(): CompositeAdCreativeController? = controllers.getOrNull(0)

    /**
     * Secondary creatives is any creative at 1..n
     */
    fun secondaryCreatives(): List<CompositeAdCreativeController> {
        return if (controllers.count() > 1) {
            // With three controllers, this covers indexes 1 and 2.
            controllers.subList(1, controllers.count())
        } else emptyList()
    }

    fun getAt(index: Int): CompositeAdCreativeController? {
        return controllers.getOrNull(index)
    }

    fun next(index: Int): CompositeAdCreativeController? {
        // With three controllers and index 2, nextIndex is 3, which is out of range, so the result
        // is null.
        val nextIndex = index + 1
        return controllers.getOrNull(nextIndex)
    }

    fun previous(index: Int): CompositeAdCreativeController? {
        // Index 0 gives -1, which getOrNull turns into null.
        val previousIndex = index - 1
        return controllers.getOrNull(previousIndex)
    }

    /**
     * creativeToController
     * convert Composite ad model to controller
     */
    private fun creativeToController(
        context: Context,
        model: CompositeAdCreativeModel,
        interactor: CompositeAdCreativeInteractor,
    ): CompositeAdCreativeController = when (model.type) {
        // The when has no else branch, so each CompositeAdType value must be matched here.
        CompositeAdType.HTML -> CompositeHtmlCreativeController(context, model, interactor)
        CompositeAdType.IMAGE -> CompositeImageCreativeController(context, model, interactor)
    }

    override fun destroy() {
        controllers.forEach {
            it.destroy()
        }
        // Clearing the list after destroying stops later lookups from returning destroyed
        // controllers.
        controllers = emptyList()
    }
}
