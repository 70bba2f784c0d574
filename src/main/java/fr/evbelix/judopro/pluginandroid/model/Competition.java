/*
 * Holds a competition row for display. The constructor copies the fields of ServerCompetition,
 * drops " par equipe" from the name, and turns the team code into a label.
 */
package fr.evbelix.judopro.pluginandroid.model;

import org.apache.commons.lang.StringUtils;

public class Competition {

	/**
	 * Non-static inner class, so creating one directly needs an enclosing Competition instance.
	 */
	public class ServerCompetition {
		public String id;
		public String nom;
		public Integer medailleOr;
		public Integer medailleArgent;
		public Integer medailleBronze;
		public Integer importance;	
		public String team;	
	}
	
	public String id;
	public String nom;
	public Integer medailleOr;
	public Integer medailleArgent;
	public Integer medailleBronze;
	public Integer importance;
	public String displayParEquipe;
	
	public Competition() {
	}
	
	public Competition(ServerCompetition serverCompetition) {
		this();
		this.id = serverCompetition.id;
		// Removes every occurrence of " par equipe" from the name, since team status is shown
		// separately in displayParEquipe.
		this.nom = StringUtils.replace(serverCompetition.nom, " par equipe", "");
		this.medailleOr = serverCompetition.medailleOr;
		this.medailleArgent = serverCompetition.medailleArgent;
		this.medailleBronze = serverCompetition.medailleBronze;
		this.importance = serverCompetition.importance;
		// Only the exact code "0" means an individual event; any other value gives the team label.
		if (serverCompetition.team.equals("0")) {
	       this.displayParEquipe = "En individuel";
		} else {
		   this.displayParEquipe = "Par équipe";		    
		}
	}

}
