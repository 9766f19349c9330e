/*
 * Holds one state value and notifies subscribers when update replaces it. Without middleware,
 * update applies the transform and notifies listeners directly. With middleware, update does
 * neither and hands the holder as supplier, an Updater and the transform to the middleware.
 */
package com.jalvevan.store;

public abstract class StateHolder<State, Subscriber> extends ListenerRegistry<Subscriber> implements Updatable<State>, Supplier<State> {
    State state;
    private final Middleware<State> middleware;

    public StateHolder(State state, Middleware<State> middleware) {
        this.state = state;
        this.middleware = middleware;
    }

    @Override
    public final State get() {
        return state;
    }

    @Override
	public final void update(final Transform<State, State> transformer) {
        if (this.middleware != null) {
            this.middleware.apply(this, new Updater<>(this), transformer);
            return;
        }
        state = transformer.transform(state);
        notifyListeners();
    }
}
