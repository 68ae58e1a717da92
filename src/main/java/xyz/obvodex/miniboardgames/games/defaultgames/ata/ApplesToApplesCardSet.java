/*
 * Base for card sets: subclasses implement setup to supply cards, which build creates through
 * ApplesToApplesCard.buildCard.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.ata;

import java.util.List;

public abstract class ApplesToApplesCardSet {
   
    public abstract List<ApplesToApplesCard> setup(List<ApplesToApplesCard> cards);
    
    public ApplesToApplesCard build(String name, String ...lores) {
        return ApplesToApplesCard.buildCard(name, lores);
    }
    
}
