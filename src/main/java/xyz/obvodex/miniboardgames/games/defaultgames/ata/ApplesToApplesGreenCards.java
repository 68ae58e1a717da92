/*
 * Fills a card list with a fixed set of adjective cards for this Apples to Apples card set. Each
 * card is made by the inherited build method from an adjective name and one string of related
 * words. The single setup override appends all 106 cards to whatever list the caller passes and
 * returns that same list. The caller therefore owns the list and decides what else it holds before
 * or after these cards.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.ata;

import java.util.List;

/**
 * Supplies only the card contents: the subclass adds cards through the setup hook and leaves the
 * rest to ApplesToApplesCardSet.
 */
public class ApplesToApplesGreenCards extends ApplesToApplesCardSet{

    /**
     * Appends the cards after any entries already in the list, so earlier contents keep their
     * positions. A null list throws NullPointerException at the first add, and an unmodifiable
     * list throws UnsupportedOperationException. Nothing checks for existing names, so calling
     * setup twice on one list adds every card twice.
     */
    @Override
    public List<ApplesToApplesCard> setup(List<ApplesToApplesCard> cards) {
        // Each build call gets the display name first and the related words as one space-separated
        // string. Names are added in strict alphabetical order and none repeats, so these 106
        // entries follow the alphabet in the list.
        cards.add(build("Adorable","lovable charming delightful"));
        cards.add(build("Ancient","elderly old antique"));
        cards.add(build("Animated","lively exuberant spirited"));
        cards.add(build("Arrogant","egotistical overconfident conceited"));
        cards.add(build("Awkward","clumsy bumbling uncoordinated"));
        cards.add(build("Boisterous","loud rambunctious rowdy"));
        cards.add(build("Boring","dull tedious monotonous"));
        cards.add(build("Brilliant","dazzling gleaming intelligent"));
        cards.add(build("Calm","peaceful tranquil placid"));
        cards.add(build("Casual","easygoing blase nonchalant"));
        cards.add(build("Charming","captivating enchanting fascinating"));
        // A hyphenated word such as far-fetched stays a single space-separated word, so this
        // description still has three words like the others.
        cards.add(build("Cheesy","trashy tawdry far-fetched"));
        cards.add(build("Colorful","vivid brilliant kaleidoscopic"));
        cards.add(build("Cool","chilly hip cold-blooded"));
        cards.add(build("Corrupt","dishonest underhanded shady"));
        cards.add(build("Courageous","brave gallant dauntless"));
        cards.add(build("Crazed","insane wild deranged"));
        cards.add(build("Creative","imaginative artistic original"));
        cards.add(build("Creepy","frightening slithering scary"));
        cards.add(build("Cuddly","loving tender huggable"));
        cards.add(build("Dainty","delicate fragile thin"));
        cards.add(build("Dangerous","risky chancy hazardous"));
        cards.add(build("Delicate","dainty tender elegant"));
        cards.add(build("Delicious","tasty pleasing appetizing"));
        cards.add(build("Demanding","difficult exacting bothersome"));
        cards.add(build("Desperate","frantic headlong reckless"));
        cards.add(build("Distinguished","dignified extraordinary acclaimed"));
        cards.add(build("Dramatic","exciting sensational theatrical"));
        cards.add(build("Earthy","unrefined natural crude"));
        cards.add(build("Easy","effortless gentle promiscuous"));
        cards.add(build("Expensive","costly valuable exorbitant"));
        cards.add(build("Extreme","exceptional superlative radical"));
        cards.add(build("Fabulous","marvelous wonderful incredible"));
        cards.add(build("Feminine","womanly ladylike unmanly"));
        cards.add(build("Filthy","dirty foul unclean"));
        cards.add(build("Flirtatious","brazen saucy forward"));
        cards.add(build("Fragrant","aromatic odorous perfumed"));
        cards.add(build("Frazzled","exhausted frayed worn"));
        cards.add(build("Fresh","new original good"));
        cards.add(build("Frightening","scary horrifying awesome"));
        cards.add(build("Graceful","elegant supple limber"));
        cards.add(build("Handsome","attractive elegant fine"));
        cards.add(build("Hardworking","industrious diligent busy"));
        cards.add(build("Hilarious","funny witty amusing"));
        cards.add(build("Honorable","honest just virtuous"));
        cards.add(build("Hopeless","pessimistic desperate downhearted"));
        cards.add(build("Horrifying","offensive abominable disgusting"));
        cards.add(build("Hostile","antagonistic aggressive warlike"));
        cards.add(build("Idiotic","foolish dumb moronic"));
        cards.add(build("Important","significant substantial momentous"));
        cards.add(build("Industrious","diligent busy hard-working"));
        cards.add(build("Influential","powerful prominent important"));
        cards.add(build("Inspirational","exhilarating inspiring stimulating"));
        cards.add(build("Loud","noisy boisterous deafening"));
        cards.add(build("Lucky","fortunate serendipitous favored"));
        cards.add(build("Luscious","delicious savory juicy"));
        cards.add(build("Luxurious","opulent lavish sumptuous"));
        cards.add(build("Magical","enchanting miraculous marvelous"));
        cards.add(build("Masculine","male manly virile"));
        cards.add(build("Mischievous","naughty prankish sly"));
        // This is the only description with six space-separated words; every other card here has
        // three. Code that splits or counts the words of a description will see the difference.
        cards.add(build("Misunderstood","not grasped not learned not absorbed"));
        cards.add(build("Nasty","mean inclement offensive"));
        cards.add(build("Nerdy","unhip uncool dorky"));
        cards.add(build("Normal","usual common ordinary"));
        cards.add(build("Obnoxious","offensive repulsive annoying"));
        cards.add(build("Odd","different eccentric bizarre"));
        cards.add(build("Offensive","insulting vulgar attacking"));
        cards.add(build("Outrageous","shocking scandalous disgraceful"));
        cards.add(build("Patriotic","nationalistic loyal public-spirited"));
        cards.add(build("Perfect","faultless consummate exact"));
        cards.add(build("Phony","false artificial imitation"));
        cards.add(build("Powerful","strong forceful robust"));
        cards.add(build("Primitive","prehistoric primal uncivilized"));
        cards.add(build("Principled","conscientious ethical scrupulous"));
        cards.add(build("Profound","deep wise thoughtful"));
        cards.add(build("Pure","innocent unadulterated chaste"));
        cards.add(build("Radical","unconventional revolutionary extreme"));
        cards.add(build("Responsible","accountable obligated mature"));
        cards.add(build("Rich","wealthy affluent moneyed"));
        cards.add(build("Ridiculous","preposterous absurd ludicrous"));
        cards.add(build("Rough","scratchy uneven jagged"));
        cards.add(build("Saintly","virtuous angelic divine"));
        cards.add(build("Sappy","gooey mushy romantic"));
        cards.add(build("Scary","frightening absurd ugly"));
        cards.add(build("Selfish","stingy greedy miserly"));
        cards.add(build("Sensitive","susceptible sympathetic tender"));
        cards.add(build("Sensual","tactile pleasing sexual"));
        cards.add(build("Sexy","arousing appealing seductive"));
        cards.add(build("Smooth","even level flat"));
        cards.add(build("Soft","malleable pliable mushy"));
        cards.add(build("Speedy","quick rapid fast"));
        cards.add(build("Stereotyped","pigeonholed caricatured characterized"));
        cards.add(build("Stunning","astonishing staggering astounding"));
        cards.add(build("Sweet","sugary caring good"));
        cards.add(build("Swift","quick speedy expeditious"));
        cards.add(build("Talented","gifted clever skillful"));
        cards.add(build("Temperamental","moody irritable short-tempered"));
        cards.add(build("Timeless","classic ageless well-established"));
        // This is the only card name that contains a hyphen.
        cards.add(build("Touchy-Feely","affectionate tactile huggy"));
        cards.add(build("Trustworthy","honest reliable unfailing"));
        cards.add(build("Unforgettable","notable impressive remarkable"));
        cards.add(build("Unscrupulous","unethical corrupt unprincipled"));
        cards.add(build("Visionary","idealistic prophetic far-seeing"));
        cards.add(build("Wicked","evil corrupt depraved"));
        cards.add(build("Wild","untamed savage ferocious"));
        cards.add(build("Zany","crazy funny wacky"));
        // Returns the caller's own list object, now holding the added cards, not a new list.
        return cards;
    }
}
