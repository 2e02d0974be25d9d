/*
 * Sets up the plugin's folder and two text files when the plugin is enabled, and handles five chat
 * commands that edit or show the admin list and flip the listener's shared adminon flag. The admin
 * list is a plain file with one name per CRLF-terminated line. It is read again on every lookup,
 * and the commands either append to it or rewrite it whole. A player counts as an admin if the
 * file lists them, or failing that, if they hold a permission or are an operator, and the online
 * admin list uses the same check.
 */
package me.welmezo.fiscalleti;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class fiscalletimain extends JavaPlugin {
    /**
     * Single listener instance registered in onEnable; its static adminon field is also flipped by
     * the adminon command below.
     */
    private final fiscalletiplayerlistener pListener = new fiscalletiplayerlistener();
    /**
     * Uses the shared server logger, so each message carries its own [NoAdminKicker] prefix.
     */
    Logger log = Logger.getLogger("Minecraft");
    
    /**
     * Registers the join and quit handlers first, then makes sure the folder and both files exist;
     * files that already exist are left untouched, so edited settings and the admin list survive
     * restarts.
     */
    public void onEnable(){
        this.getServer().getPluginManager().registerEvents(this.pListener, this);
        log.info("[NoAdminKicker] Looking For Config Directory...");
        // A relative path, so it resolves against the server process's working directory, as do
        // all the other file paths in both classes.
        File confdir = new File("plugins/NoAdminKicker");
        if (confdir.exists()){
            log.info("[NoAdminKicker] Plugin directory found!");
        }
        else {
            log.info("[NoAdminKicker] Plugin directory not found.. creating..");
            // mkdir creates only the last path segment, so it returns false if the plugins folder
            // itself is absent; a failure is only logged and enabling carries on.
            if (confdir.mkdir()){
                log.info("[NoAdminKicker] Plugin directory creatied...");
            }
            else {
                log.info("[NoAdminKicker][SEVERE ERROR] Failed to create plugin directory!");
            }
        }
        
        log.info("[NoAdminKicker] Looking for config file...");
        File config = new File("plugins/NoAdminKicker/config.txt");
        if (config.exists()){
            log.info("[NoAdminKicker] Config File Found!");
        }
        else {
            log.info("[NoAdminKicker] Config file not found... Creating with default settings.");
            try {
                FileWriter fstream = new FileWriter("plugins/NoAdminKicker/config.txt");
                BufferedWriter out = new BufferedWriter(fstream);
                // Two lines in key-and-value form; the listener's getconf takes line one as the
                // kick text and strips each key prefix, so the keys, the ": " after them and the
                // CRLF break must stay as written.
                out.write("NoAdminOnKickMessage: There is no admin on at the moment. Please come back later.\r\n" + 
                          "AllAdminsHaveLeftMessage: There are no admins on the server anymore. If you leave, you will not be able to join until admins get back on.");
                out.close();
                log.info("[NoAdminKicker] Config has been created!");
            }
            catch (Exception e){
                System.err.println("Error: " + e.getMessage());
                log.info("[NoAdminKicker][SEVER ERROR] Config has not been created!!");
            }
        }
        
        log.info("[NoAdminKicker] Looking for admins file...");
        File admins = new File("plugins/NoAdminKicker/admins.txt");
        if (admins.exists()){
            log.info("[NoAdminKicker] Admins File Found!");
        }
        else {
            log.info("[NoAdminKicker] Admins file not found... Creating empty Admins file.");
            try {
                FileWriter fstream = new FileWriter("plugins/NoAdminKicker/admins.txt");
                BufferedWriter out = new BufferedWriter(fstream);
                // While the list is empty, only permission holders and operators count as admins.
                out.write("");
                out.close();
                log.info("[NoAdminKicker] Admins file has been created!");
            }
            catch (Exception e){
                System.err.println("Error: " + e.getMessage());
                log.info("[NoAdminKicker][SEVER ERROR] Admins file has not been created!!");
            }
        }
        
        
        log.info("NoAdminKicker Has Been Enabled");
    }
    public void onDisable(){    
        log.info("NoAdminKicker Has Been Disabled");
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args){
        Player player = (Player) sender;
        if (commandlabel.equalsIgnoreCase("addadmin")){
            if ((player.hasPermission("noadminkicker.addadmin")) || (player.isOp())){
                // The length test admits exactly one argument; no name, or two or more, shows the
                // usage line instead.
                if ((args.length > 0) && (args.length < 2)){
                    try {
                        // true opens the file in append mode, so the name goes after the existing
                        // lines with no duplicate check; a name added twice shows up twice in
                        // /adminlist.
                        FileWriter fstream = new FileWriter("plugins/NoAdminKicker/admins.txt", true);
                        BufferedWriter out = new BufferedWriter(fstream);
                        out.write(args[0] + "\r\n");
                        out.close();
                        player.sendMessage(ChatColor.GREEN + "User has been added to admin list!");
                        log.info("NoAdminKicker | Player " + args[0] + " has been added to the admin list."); 
                    }
                    catch (Exception e) {
                        System.err.println("Error: " + e.getMessage());
                        player.sendMessage(ChatColor.RED + "Error: " + e.getMessage());
                    }
                }
                else {
                    player.sendMessage(ChatColor.BLUE + "Command usage: /addadmin <username>");
                }
            }
            else {
                player.sendMessage(ChatColor.RED + "You do not have permission to use that command.");
            }
        }
        if (commandlabel.equalsIgnoreCase("deladmin")){
            if ((player.hasPermission("noadminkick.deladmin")) || (player.isOp())){
                // Exactly one argument, as for addadmin.
                if ((args.length < 2) && (args.length > 0)){
                
                    // Collects the lines to keep; every line matching the name ignoring case is
                    // dropped, so all duplicate entries for that name go in one call and the rest
                    // keep their order.
                    String admins = "";
                    boolean removed = false;
                    try {
                        FileInputStream fstream = new FileInputStream("plugins/NoAdminKicker/admins.txt");
                        DataInputStream in = new DataInputStream(fstream);
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        String strLine;
                        while ((strLine = br.readLine()) != null){
                            if (strLine.equalsIgnoreCase(args[0])){
                                removed = true;
                            }
                            else {
                                admins += strLine + "\r\n";
                            }
                        }
                        in.close(); 
                    }
                    catch (Exception e){
                        System.err.println("Error: " + e.getMessage());
                    }
                    // The file is then overwritten with the kept lines, each ending in CRLF as
                    // addadmin writes them. Example: lines Alice, bob, Bob with /deladmin BOB
                    // leave only Alice and set removed to true.
                    try {
                        FileWriter fstream = new FileWriter("plugins/NoAdminKicker/admins.txt");
                        BufferedWriter out = new BufferedWriter(fstream);
                        out.write(admins); 
                        out.close();
                        if (removed){
                            player.sendMessage(ChatColor.GREEN + "User has been removed from the admin list.");
                        }
                        else {
                            player.sendMessage(ChatColor.RED + "User is not on the admin list.");
                        }
                    }
                    catch (Exception e){
                        System.err.println("Error: " + e.getMessage());
                        player.sendMessage(ChatColor.RED + "Error: " + e.getMessage());
                    }   
                }  
                else {
                    player.sendMessage(ChatColor.BLUE + "Usage: /deladmin <username>");
                }            
            }
            else {
                player.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            }
        }
        // Lists online players for whom isadmin holds, which also includes operators and
        // permission holders who are not in the file.
        if (commandlabel.equalsIgnoreCase("onlineadmins")){
            Player[] players = player.getServer().getOnlinePlayers();
            String online = "";
            // two records that a first name is already in the text, so separators go only between
            // names: Alice then Bob gives "Alice, Bob", and with no admins online the list part is
            // empty.
            boolean two = false;
            for (int i=0; i<=players.length-1; i++){
                if(isadmin(players[i])){
                    if(two){
                        online = online + ", " + players[i].getDisplayName();
                    }
                    else {
                        online = players[i].getDisplayName();
                        two = true;
                    }
                }
            }
            player.sendMessage(ChatColor.GREEN + "Known Online Admins: " + ChatColor.BLUE + online);
        }
        // Shows the raw file lines in order, joined by commas, including blank lines and
        // duplicates; a read error leaves the list empty.
        if (commandlabel.equalsIgnoreCase("adminlist")){
            String admins = "";
            try {
                FileInputStream fstream = new FileInputStream("plugins/NoAdminKicker/admins.txt");
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                boolean two = false;
                while ((strLine = br.readLine()) != null){
                    if (two){
                        admins = admins + ", " + strLine;
                    }
                    else {
                        admins = strLine;
                        two = true;
                    }
                }
                in.close(); 
            }
            catch (Exception e){
                System.err.println("Error: " + e.getMessage());
            }
            player.sendMessage(ChatColor.GREEN + "All Known Admins: " + ChatColor.BLUE + admins);
        }
        // Only operators may flip the flag that decides whether joins by non-admins are kicked;
        // the listener sets it again on the next admin join or clears it on the last admin quit.
        if (commandlabel.equalsIgnoreCase("adminon")){
            if (player.isOp()){
                if (fiscalletiplayerlistener.adminon){
                    player.sendMessage(ChatColor.RED + "AdminOn set to `false`");
                    fiscalletiplayerlistener.adminon = false;
                }
                else {
                    fiscalletiplayerlistener.adminon = true;
                    player.sendMessage(ChatColor.GREEN + "AdminOn set to `true`");
                }
            }
            else{
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            }
        }
        return true;
    }
    
    /**
     * Reads the whole file on every call; a line matches only if, after trimming, it equals the
     * login name with exact case. If the file cannot be read, the error is printed and the check
     * falls through to the permission and operator test.
     */
    public boolean isadmin(Player sender){
        boolean listed = false;
        try {
            FileInputStream fstream = new FileInputStream("plugins/NoAdminKicker/admins.txt");
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null){
                if (strLine.trim().equals(sender.getName())){
                    listed = true;
                }
            }
            in.close(); 
        }
        catch (Exception e){
            System.err.println("Error: " + e.getMessage());
        }
        // The permission and operator test runs only when no line matched.
        if (listed){
            return true;
        }
        else if ((sender.hasPermission("noadminkick.isadmin")) || (sender.isOp())){
            return true;
        }
        else {
            return false;
        }
                
    }
}
