/*
 * Writable pair of a car_id and a car_number, the number kept as a string.
 */
package com.torlanor.bean;

public class shoppingCar {

	private String car_id;
	private String car_number;

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_number() {
		return car_number;
	}

	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
}
