/*
 * Keeps a card's views as final public fields so callers reach them directly instead of looking
 * them up again; the constructor only assigns references and does no other work.
 */
package app.ui.binding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * Binds a card with a recycler view and an action button.
 */
public final class CardBinding {

    @NonNull
    public final CardView card;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Each stored reference is fixed for the binding's lifetime, so a re-inflated card needs a new
     * binding.
     */
    public CardBinding(@NonNull CardView card,
                       @NonNull MaterialButton actionButton,
                       @NonNull ProgressBar progressBar,
                       @NonNull RecyclerView recyclerView) {
        this.card = card;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
    }
}
