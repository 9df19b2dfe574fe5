package org.fenviza.datasift;

/**
 * Bean of the tests: resolved by BeanResolver and built by the map transformers.
 */
public class Person {

	private String name;
	private int age;
	private int[] scores;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int[] getScores() {
		return scores;
	}

	public void setScores(int[] scores) {
		this.scores = scores;
	}
}
