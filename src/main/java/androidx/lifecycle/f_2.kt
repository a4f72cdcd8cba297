/*
 * Passes the current saved-state registry and lifecycle to the SavedStateHandleController stored
 * under a tag key in each retained view model. a_2.a walks the owner's view model store and hands
 * each model to the companion's a. It then calls registry e() once if the store holds any models.
 */
package androidx.lifecycle

internal class f_2 {
    class a_2 : androidx.savedstate.a_2.a_3 {
        override fun a(owner: j1.d_2) {
            check(owner is c0_2) {
                "Internal error: OnRecreation should be registered only on components " + "that implement ViewModelStoreOwner"
            }
            val viewModelStore: b0_2 = owner.K()
            val savedStateRegistry: androidx.savedstate.a_2 = owner.S()
            // The keys are copied into a new set first, so the loop does not iterate the store's
            // map directly.
            for (key in HashSet<String>(viewModelStore.a.keys)) {
                val viewModel = viewModelStore.a[key]
                f_2.a(viewModel!!, savedStateRegistry, owner.t0())
            }
            if (HashSet<String>(viewModelStore.a.keys).isNotEmpty()) {
                savedStateRegistry.e()
            }
        }
    }

    companion object {
        @JvmStatic
        fun a(viewModel: z_2, registry: androidx.savedstate.a_2, lifecycle: Lifecycle) {
            var tag: Any? = null
            if (viewModel.a != null) {
                synchronized(viewModel.a!!) { tag = viewModel.a!!["androidx.lifecycle.savedstate.vm.tag"] }
            }
            val controller = tag as SavedStateHandleController?
            if (controller != null && !controller.a) {
                controller.g(lifecycle, registry)
                val currentState = lifecycle.b()
                // INITIALIZED, or STARTED and above, runs e() now; CREATED or DESTROYED defers it
                // to an observer added to the lifecycle.
                if (currentState === Lifecycle.State.INITIALIZED || currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
                    registry.e()
                } else {
                    lifecycle.a(`LegacySavedStateHandleController$tryToAddRecreator$1`(lifecycle, registry))
                }
            }
        }
    }
}
