/*
 * Pending invitation from one player to others for a game with set rounds and bet. The constructor
 * tells the sender, starts a timer from mbg.invite.cancelseconds, marks the sender ACCEPTED and
 * each other invitee WAITING, and sends each invitee a chat invite with clickable accept and deny
 * buttons, a title and a sound before adding itself to the static requests list. setPlayer records
 * each answer and calls update, which starts the game once every entry is ACCEPTED and drops the
 * request when all have declined or the timer has run out. Declined players are left out of later
 * broadcasts.
 */
package xyz.obvodex.miniboardgames.menus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.messages.Titles;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class GameRequest{

  /**
   * All open requests; MenuGame.hasRequest searches this list by player.
   */
  public static List<GameRequest> requests = new ArrayList<GameRequest>();
  public UUID sender;
  public MBGGame game;

  public HashMap<UUID, RequestStatus> players = new HashMap<UUID, RequestStatus>();
  public TimerAPI timer;
  public int rounds;
  /**
   * -1 means no bet, and in that case the bet confirmation messages are skipped.
   */
  public int betting = -1;

  public static enum RequestStatus {
    WAITING, ACCEPTED, DECLINED;
  }

  public GameRequest(UUID sender, MBGGame game, List<UUID> players, int rounds, int betting){
    this.sender=sender;
    this.game=game;
    this.rounds=rounds;
    this.betting=betting;
    Messenger.sendMessage(Bukkit.getPlayer(sender), Helper.format(ConfigurationManager.getConfigNode("mbg.invite.send", String.class), "{players}:"+players.stream().map(p-> Bukkit.getPlayer(p).getDisplayName()).collect(Collectors.joining("&a, &6"))));
    // The configured seconds are converted to milliseconds.
    this.timer = new TimerAPI(ConfigurationManager.getConfigNode("mbg.invite.cancelseconds", Integer.class)*1000);
    timer.start();

    // The sender is stored first so it counts as accepted, and the loop skips it if it is also
    // listed.
    this.players.put(sender, RequestStatus.ACCEPTED);
    for(UUID uuid:players){
      if(uuid.equals(sender)){
        continue;
      }
      // WAITING sends no status message; update runs too but cannot start the game while this
      // invitee is waiting.
      setPlayer(uuid, RequestStatus.WAITING);
      Player p = Bukkit.getPlayer(uuid);
      if(betting!=-1){
        Messenger.sendMessage(p, Helper.format(ConfigurationManager.getConfigNode("mbg.bet.confirm", String.class), "{cost}:" +betting));
        Messenger.sendMessage(p, ConfigurationManager.getConfigNode("mbg.bet.note", String.class));
      }
      Messenger.sendMessage(p, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.receive", String.class),"{player}:"+Bukkit.getPlayer(sender).getDisplayName(), "{rounds}:"+rounds, "{game}:"+game.getDisplayName()));
      TextComponent acceptButton = new TextComponent(ConfigurationManager.getConfigNode("mbg.invite.clickableaccept", String.class)+" ");
      acceptButton.setColor(ChatColor.GREEN);
      acceptButton.setBold(true);
      // Each button runs an /mbg subcommand whose name comes from config.
      acceptButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/mbg "+ConfigurationManager.getConfigNode("mbg.command.accept.cmd", String.class)));
      TextComponent denyButton = new TextComponent(ConfigurationManager.getConfigNode("mbg.invite.clickabledeny", String.class));
      denyButton.setColor(ChatColor.RED);
      denyButton.setBold(true);
      denyButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/mbg "+ConfigurationManager.getConfigNode("mbg.command.cancel.cmd", String.class)));

      p.spigot().sendMessage(new BaseComponent[]{acceptButton, denyButton});
      new Titles("",ConfigurationManager.getConfigNode("mbg.invite.new", String.class)).send(p);
      SoundHelper.ENTITY_ARROW_HIT_PLAYER.play(p,1f,0f);
    }

    requests.add(this);
  }

  public void update(){
    if(!players.containsValue(RequestStatus.DECLINED) && !players.containsValue(RequestStatus.WAITING)){
      // The player list comes from keySet, so it includes the sender.
      MBG.initializeGame(game.getProgramName(), players.keySet().stream().map(u -> Bukkit.getPlayer(u)).collect(Collectors.toList()), sender, betting, rounds);
      requests.remove(this);
    }

    // Reached only when every entry is DECLINED.
    if(!players.containsValue(RequestStatus.ACCEPTED) && !players.containsValue(RequestStatus.WAITING)){
      messageAll(ConfigurationManager.getConfigNode("mbg.invite.canceltime", String.class));
      requests.remove(this);
    }

    // Expiry is noticed only when update is called, not when the timer ends.
    if(timer.isFinished()){
      messageAll(ConfigurationManager.getConfigNode("mbg.invite.canceltime", String.class));
      requests.remove(this);
    }
  }

  /**
   * name is read only when the player is offline, where name[0] supplies the name for the logout
   * message.
   */
  public void setPlayer(UUID player,RequestStatus status, String... name){
    if(status!=RequestStatus.WAITING){
        if(status == RequestStatus.DECLINED){
          // A single decline removes the request at once, before the status is stored.
          requests.remove(this);
        }
        Player p = Bukkit.getPlayer(player);
        if(p != null){
          // Chooses the mbg.invite.accept or mbg.invite.deny message by status.
          this.messageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.invite."+(status==RequestStatus.ACCEPTED?"accept":"deny"), String.class), "{player}:"+p.getDisplayName()));

        }else{
          this.messageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.invite.logout", String.class), "{player}:"+name[0]));
        }
    }
    this.players.put(player, status);
    this.update();
  }

  public void messageAll(String msg){
    for(Map.Entry<UUID,RequestStatus> entry : players.entrySet()){
      if(entry.getValue() == RequestStatus.DECLINED){
        continue;
      }
      Messenger.sendMessage(Bukkit.getPlayer(entry.getKey()), msg);
    }
  }

}
