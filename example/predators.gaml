/**
 * Name: predators
 * A prey and predator model used by the README's example.
 */
model predators

global {
	int nb_preys <- 50 min: 1;
	float energy_gain <- 0.1;
	init {
		create prey number: nb_preys;
	}
	reflex stop when: empty(prey) {
		do pause;
	}
	action reset(int number <- 10) {
		nb_preys <- number;
	}
}

species animal skills: [moving] {
	float energy <- 1.0 update: energy - 0.01;
	aspect base {
		draw circle(1) color: #green;
	}
}

species prey parent: animal {
	reflex eat when: energy < 0.5 {
		energy <- energy + energy_gain;
	}
	reflex die when: energy <= 0 {
		do die;
	}
}

grid cell width: 20 height: 20 neighbors: 4 {
	rgb color <- #white;
}

experiment main type: gui {
	parameter "Preys" var: nb_preys min: 1 max: 500;
	output {
		display map {
			grid cell;
			species prey aspect: base;
		}
	}
}
