package com.jalvevan.store;

/**
 * Applies a transform to a holder's state and notifies its listeners: what a Middleware hands on.
 */
final class Updater<State> implements Updatable<State> {

    private final StateHolder<State, ?> holder;

    Updater(StateHolder<State, ?> holder) {
        this.holder = holder;
    }

    @Override
    public void update(Transform<State, State> transformer) {
        holder.state = transformer.transform(holder.state);
        holder.notifyListeners();
    }
}
