// jQuery is not bundled with this build; the course scripts above use plain DOM calls.
