// Stands in for the data of the hosted Parse server: the made-up data set that seed.js loads, class -> objects.
// "HH:mm" departures every `step` minutes from minute `first` to minute `last` of the day, joined by ",".
const times = (first, last, step) => {
	const t = [];
	for (let m = first; m <= last; m += step) {
		t.push(String(Math.floor(m / 60)).padStart(2, '0') + ':' + String(m % 60).padStart(2, '0'));
	}
	return t.join(',');
};
const halfHourly = times(0, 23 * 60 + 30, 30);

module.exports = {
	ServerInfo: [{ databaseVersionNumber: 1 }],
	BusRoute: [
		{ routeId: '19', operator: 'NTC', averageTimeInMin: '60', departureTimes: halfHourly,
			localitiesDirection1: 'Port Louis (Victoria),Rose Hill (Plaza),Quatre Bornes (Trianon),Vacoas (Market),Curepipe (Royal Road)' },
		{ routeId: '1A', operator: 'RHT', averageTimeInMin: '35', departureTimes: halfHourly,
			localitiesDirection1: 'Rose Hill (Plaza),Beau Bassin (Main Road),Port Louis (Immigration)' },
		{ routeId: '215', operator: 'UBS', averageTimeInMin: '50', departureTimes: halfHourly,
			localitiesDirection1: 'Port Louis (Immigration),Pamplemousses (Garden),Triolet (Main Road),Grand Baie (La Croisette)' },
		{ routeId: '9', operator: 'TBS', averageTimeInMin: '45', departureTimes: halfHourly,
			localitiesDirection1: 'Port Louis (Immigration),Triolet (Main Road),Goodlands (Bus Station)' },
		{ routeId: '74', operator: 'individual', averageTimeInMin: '0', departureTimes: times(5 * 60, 19 * 60, 60),
			localitiesDirection1: 'Curepipe (Royal Road),Rose Belle (Main Road),Mahebourg (Waterfront)' }
	],
	Operator: [
		{ name: 'NTC', pageId: '111111111111111' },
		{ name: 'RHT', pageId: '222222222222222' },
		{ name: 'UBS', pageId: '333333333333333' },
		{ name: 'TBS', pageId: '444444444444444' },
		{ name: 'INDIVIDUAL', pageId: '555555555555555' }
	],
	Complain: []
};
